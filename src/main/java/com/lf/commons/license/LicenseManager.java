package com.lf.commons.license;

/**
 * The host program's licence. The host hands it in, e.g. with
 * <code>BackupCheckPage.setLicenseManager</code>.
 */
public interface LicenseManager {

	/**
	 * @return the name of the licensed edition, e.g. "Professional Edition"
	 */
	String getEditionName();
}
