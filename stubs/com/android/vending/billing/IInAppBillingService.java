/*
 * Stand-in for Play's in-app billing service interface: no Play Store is bound on these machines,
 * so the service is never there.
 */
package com.android.vending.billing;

import android.os.IBinder;

public interface IInAppBillingService {

	abstract class Stub {
		/** A binder that is no billing service, and a null one, give null. */
		public static IInAppBillingService asInterface(IBinder obj) {
			return obj instanceof IInAppBillingService ? (IInAppBillingService) obj : null;
		}
	}
}
