package com.lf.commons.license;

/**
 * The host program's check whether data may move between different database products, e.g. when a
 * backup archive of one product is restored into another. The host hands it in, e.g. with
 * <code>BackupCheckPage.setTransferChecker</code>.
 */
public interface TransferChecker {

	/**
	 * @param mode
	 *            the kind of transfer; -1 for a restore into a database of another product
	 * @return whether the licence allows the transfer
	 */
	boolean isAllowed(int mode);
}
