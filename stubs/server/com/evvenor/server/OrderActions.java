/* Part of the backend stand-in (see BackendServer): orders and payment: sign-up, commodity orders, the order list and detail, cancel. */
package com.evvenor.server;

class OrderActions {

	static void register(final BackendServer s) {
	}
}
