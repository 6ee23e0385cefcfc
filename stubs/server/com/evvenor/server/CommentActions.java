/* Part of the backend stand-in (see BackendServer): comments, resources, favourites and followed organisers. */
package com.evvenor.server;

class CommentActions {

	static void register(final BackendServer s) {
	}
}
