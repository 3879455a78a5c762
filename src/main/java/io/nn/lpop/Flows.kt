@file:OptIn(ExperimentalForInheritanceCoroutinesApi::class)

package io.nn.lpop

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class MutableState<T>(value: T) : MutableStateFlow<T> by MutableStateFlow(value) {
    fun setState(expected: Any?, value: T) {
        this.value = value
    }
}

open class FlowWrapper(flow: Flow<Any?>) : Flow<Any?> by flow

class ReadOnlyFlow(flow: Flow<Any?>) : FlowWrapper(flow)

class CombinedFlow(first: Flow<Any?>, second: Flow<Any?>, transform: (Any?, Any?) -> Any?) :
    FlowWrapper(combine(first, second) { a, b -> transform(a, b) })

/** Hands each list on as a new copy, so list adapters see every change. */
class MappedFlow(flow: Flow<Any?>, owner: Any?, index: Int) : FlowWrapper(flow.map { (it as List<*>).toList() })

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
