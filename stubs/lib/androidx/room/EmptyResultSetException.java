// Stand-in for androidx.room.EmptyResultSetException of androidx.room:room-rxjava2 2.2.5 (not
// served by the registries this machine reaches).
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
