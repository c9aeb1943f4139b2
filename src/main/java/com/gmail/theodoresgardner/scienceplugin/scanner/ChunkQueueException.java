/*
 * Checked exception with a non-null message, raised when the chunk queue or seek files cannot be
 * read, written or deleted.
 */
package com.gmail.theodoresgardner.scienceplugin.scanner;

import com.google.common.base.Preconditions;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
final class ChunkQueueException extends Exception {
    ChunkQueueException(String message) {
        super(Preconditions.checkNotNull(message, "message cannot be null"));
    }
}
