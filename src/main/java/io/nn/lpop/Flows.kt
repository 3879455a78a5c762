@file:OptIn(ExperimentalForInheritanceCoroutinesApi::class)

package io.nn.lpop

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class MutableState<T>(value: T) : MutableStateFlow<T> by MutableStateFlow(value) {
    fun setState(expected: Any?, value: T) {
        this.value = value
    }
}

interface DataFlow : Flow<Any?>

interface FusibleDataFlow : DataFlow

open class FlowWrapper(flow: Flow<Any?>) : DataFlow, Flow<Any?> by flow

class ReadOnlyFlow(flow: Flow<Any?>) : FlowWrapper(flow)

class CombinedFlow(first: Flow<Any?>, second: Flow<Any?>, transform: (Any?, Any?) -> Any?) :
    FlowWrapper(combine(first, second) { a, b -> transform(a, b) })

/** Hands each list on as a new copy, so list adapters see every change. */
class MappedFlow(flow: Flow<Any?>, owner: Any?, index: Int) : FlowWrapper(flow.map { (it as List<*>).toList() })

class ContextFlow(capacity: Int, policy: BufferOverflow, context: CoroutineContext, flow: Flow<Any?>) :
    FlowWrapper(flow.flowOn(context))

object FlowFusion {
    @JvmStatic
    fun fuse(flow: FusibleDataFlow, context: CoroutineContext, capacity: Int, policy: BufferOverflow?, mask: Int): DataFlow =
        ContextFlow(capacity, policy ?: BufferOverflow.SUSPEND, context, flow)
}

open class ExecutionContext(context: CoroutineContext) : CoroutineContext by context

object EmptyContext : ExecutionContext(EmptyCoroutineContext)

object DispatcherHolder {
    @JvmField
    val background = ExecutionContext(Dispatchers.Default)
}

object JobKeys {
    @JvmField
    val KEY: CoroutineContext.Key<Job> = Job
}

object OverflowPolicy {
    @JvmField
    val SUSPEND = BufferOverflow.SUSPEND
}

/** A LiveData whose data is NOT_SET until a value is set. */
open class ObservableData<T> : MediatorLiveData<T>() {
    @JvmField
    var data: Any? = NOT_SET

    override fun setValue(value: T) {
        data = value
        super.setValue(value)
    }

    companion object {
        @JvmField
        val NOT_SET = Any()
    }
}

typealias ObservableValue<T> = ObservableData<T>

class MutableObservableData(value: Any?) : ObservableData<Any?>() {
    init {
        setValue(value)
    }
}

class QueryLiveData(source: androidx.lifecycle.LiveData<out Any?>) : ObservableData<Any?>() {
    init {
        addSource(source) { value = it }
    }
}

object Extensions {
    /** A state flow's current value is there at once; later values follow while observed. */
    @JvmStatic
    fun toLiveData(flow: Flow<Any?>): ObservableData<Any?> = ObservableData<Any?>().apply {
        if (flow is StateFlow<*>) value = flow.value
        addSource(flow.asLiveData()) { value = it }
    }

    @JvmStatic
    fun <T> viewBinding(activity: androidx.activity.ComponentActivity, cls: Class<T>) = ViewBindingDelegate.of(activity, cls)
}
