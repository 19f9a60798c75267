/*
 * Inflates each row by calling the static inflate(LayoutInflater, ViewGroup, boolean) of the
 * binding class that bindingClass returns. It records the binding, then binds the row by passing
 * it to setDataView together with the item at that position. The default bindingClass reads the
 * second type argument of the direct superclass, so a subclass must extend BaseAdapter directly
 * with a concrete binding class.
 */
package cn.torretia.newmymvpkotlin.baseadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick
import java.lang.reflect.ParameterizedType

/**
 * 列表适配器: 子类直接继承 BaseAdapter<数据, 条目Binding>, 条目布局由第二个泛型参数生成,
 * 在 setDataView 里填数据, 用 sendOnClick 报告点击。
 */
abstract class BaseAdapter<T, VB : ViewBinding?>(
    val dataList: MutableList<T>,
    private val itemDataOnClick: ItemDataOnClick<T>?
) : RecyclerView.Adapter<BaseAdapter.BindingHolder>() {

    class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 已创建的条目 Binding, 按创建顺序
     */
    val bindingList: MutableList<Any> = ArrayList()

    /**
     * 设置数据 界面逻辑
     */
    abstract fun setDataView(binding: VB, data: T, position: Int)

    /**
     * 条目 Binding 的类
     */
    protected open fun bindingClass(): Class<*> {
        return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val binding = bindingClass().getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        ).invoke(null, LayoutInflater.from(parent.context), parent, false) as ViewBinding
        // Bindings are only added and never removed, so the list holds every row view the adapter
        // has created, which is not one per item.
        bindingList.add(binding)
        return BindingHolder(binding)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        setDataView(holder.binding as VB, dataList[position], position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun sendOnClick(view: View, position: Int, data: T) {
        // With no listener, taps are ignored.
        itemDataOnClick?.onItemClick(view, position, data)
    }
}
