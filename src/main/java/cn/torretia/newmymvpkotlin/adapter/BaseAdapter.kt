/*
 * Lets a subclass name only its data type. The list and listener are cast to Any? to fit the
 * binding-typed base class, and the row layout class is found by reflection. Subclasses implement
 * the untyped setDataView and forward to a typed overload, as MoveAdapter does.
 */
package cn.torretia.newmymvpkotlin.adapter

import androidx.viewbinding.ViewBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick
import cn.qiutinghe.jieya.eventbustool.EventBusInterface
import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter as BindingAdapter

/**
 * baseadapter.BaseAdapter 的无 Binding 泛型写法: 条目布局取自子类带类型的
 * setDataView(ItemXxxBinding, …) 重载。注册到 EventBus 后, 收到的消息连同已创建的条目和数据交给 eventDataFlushed。
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseAdapter<T>(dataList: MutableList<T>, itemDataOnClick: ItemDataOnClick<T>?) :
    BindingAdapter<Any?, ViewBinding?>(
        dataList as MutableList<Any?>,
        itemDataOnClick as ItemDataOnClick<Any?>?
    ), EventBusInterface {

    abstract override fun setDataView(binding: ViewBinding?, data: Any?, position: Int)

    override fun bindingClass(): Class<*> {
        // Takes the first declared setDataView that has three parameters and whose first parameter
        // is a concrete ViewBinding subtype. javaClass is the concrete subclass, so a subclass
        // without such an overload makes first throw NoSuchElementException when a row is created.
        return javaClass.declaredMethods.first {
            it.name == "setDataView" && it.parameterTypes.size == 3 &&
                    it.parameterTypes[0] != ViewBinding::class.java &&
                    ViewBinding::class.java.isAssignableFrom(it.parameterTypes[0])
        }.parameterTypes[0]
    }

    override fun eventData(data: Any, postName: String, sendName: String, eventNumber: Int) {
        // Both lists are passed as the base adapter's live objects, so changes made in
        // eventDataFlushed affect what is shown.
        eventDataFlushed(data, postName, sendName, eventNumber, bindingList, dataList as MutableList<Any>)
    }

    /**
     * @param bindingList 已创建的条目 Binding
     * @param dataList 列表数据
     */
    open fun eventDataFlushed(
        data: Any,
        postName: String,
        sendName: String,
        eventNumber: Int,
        bindingList: MutableList<Any>,
        dataList: MutableList<Any>
    ) {
    }
}
