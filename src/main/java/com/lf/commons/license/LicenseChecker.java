package com.lf.commons.license;

import com.lf.commons.hooks.ValidationHook;

/**
 * The host program's licence check: it decides whether an object, e.g. a
 * connection, may be used under the licence. The host hands it in, e.g. with
 * <code>DatabaseConnectionDialog.setLicenseChecker</code>.
 */
public interface LicenseChecker extends ValidationHook {
}
