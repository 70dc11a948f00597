package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

public object HandlerFactory {
    @JvmStatic
    public fun createHandler(looper: Looper?, async: Boolean): Handler {
        if (!async) return Handler(looper)
        // From API 28 the public createAsync factory is used, looked up by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
        }
        // Older platforms only expose the async flag through a hidden constructor
        val constructor: Constructor<Handler> = try {
            Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            // Without the hidden constructor this falls back to a synchronous handler, so the
            // async request is best effort.
            return Handler(looper)
        }
        // Passes a null callback and true as the async flag.
        return constructor.newInstance(looper, null, true)
    }

    /** The main-thread dispatcher built below; null when it could not be built. */
    public var mainDispatcher: HandlerDispatcher? = null
        private set

    init {
        // Build the main-thread dispatcher; any failure leaves it null
        mainDispatcher = runCatching {
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        }.getOrNull()
    }
}
