package io.nn.lpop

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnoro.tv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** The body of a task that a view model or screen launches. */
abstract class TaskBlock {
    abstract suspend fun run(scope: CoroutineScope)
}

/** A launched task; onError gets a failure, onFinished runs after success or failure. */
class LaunchedTask {
    var onError: ((Throwable) -> Unit)? = null

    @JvmField
    var onFinished: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun onError(task: LaunchedTask, block: (Throwable) -> Unit, mask: Int) {
            task.onError = block
        }
    }
}

/** Dispatched to the main thread, so the handlers are set before the block runs. */
fun ViewModel.launchSafe(block: suspend CoroutineScope.() -> Unit): LaunchedTask {
    val task = LaunchedTask()
    viewModelScope.launch(Dispatchers.Main) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            task.onError?.invoke(e)
        } finally {
            task.onFinished?.invoke()
        }
    }
    return task
}

fun errorMessageRes(e: Throwable): Int =
    if (e is IOException && e !is FileNotFoundException) R.string.error_network else R.string.error_unknown

/** Stored values are kept as they are. */
fun decodeString(value: String): String = value

object Utils {
    @JvmStatic
    fun <T> mutableState(value: T) = MutableState(value)

    @JvmStatic
    fun readOnly(flow: kotlinx.coroutines.flow.Flow<Any?>) = ReadOnlyFlow(flow)

    @JvmStatic
    fun launchTask(viewModel: ViewModel, block: TaskBlock) = viewModel.launchSafe { block.run(this) }
}

object MiscUtils {
    @JvmStatic
    fun decode(value: String) = decodeString(value)

    @JvmStatic
    fun encode(value: String) = value
}

object CoroutineLauncher {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: TaskBlock, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { block.run(this) }
}

/** Columns of a grid that fit the screen: one per 180 dp, at least two. */
object ScreenUtils {
    @JvmStatic
    fun spanCount(context: Context): Int = maxOf(2, context.resources.configuration.screenWidthDp / 180)
}

interface LayoutBinding {
    val root: View
}

object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = root.findViewById(id)

    @JvmStatic
    fun <T : View> require(root: View, id: Int): T = findChildViewById(root, id)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
