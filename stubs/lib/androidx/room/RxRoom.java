// Stand-in for androidx.room.RxRoom of androidx.room:room-rxjava2 2.2.5 (not served by the
// registries this machine reaches): only createSingle, which AppDao_Impl calls.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class RxRoom {

    /**
     * Runs the callable on subscription and emits its result; an empty result set reaches the
     * subscriber as an EmptyResultSetException error.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                try {
                    emitter.onSuccess(callable.call());
                } catch (EmptyResultSetException e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }
}
