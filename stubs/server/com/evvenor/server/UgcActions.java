/* Part of the backend stand-in (see BackendServer): contributions: villages added, resources completed, supply applications. */
package com.evvenor.server;

class UgcActions {

	static void register(final BackendServer s) {
	}
}
