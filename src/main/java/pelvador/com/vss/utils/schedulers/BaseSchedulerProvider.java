/*
 * Abstraction over Rx schedulers for computation, I/O and UI work, plus a transformer that applies
 * a thread choice to an Observable.
 */
package pelvador.com.vss.utils.schedulers;

import android.support.annotation.NonNull;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

public interface BaseSchedulerProvider {

    @NonNull
    Scheduler computation();

    @NonNull
    Scheduler io();

    @NonNull
    Scheduler ui();

    @NonNull
    <T> ObservableTransformer<T, T> applySchedulers();
}
