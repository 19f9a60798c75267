/*
 * Each row shows a news item's title and summary. Tapping the row sends its position and item to
 * the listener.
 */
package cn.torretia.newmymvpkotlin.adapter

import cn.torretia.newmymvpkotlin.baseadapter.BaseAdapter
import cn.torretia.newmymvpkotlin.data.NewsData
import cn.torretia.newmymvpkotlin.databinding.ItemNewsBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClick

/**
 * 时尚资讯列表
 */
class NewsAdapter(
    dataList: MutableList<NewsData>,
    itemDataOnClick: ItemDataOnClick<NewsData>
) : BaseAdapter<NewsData, ItemNewsBinding>(dataList, itemDataOnClick) {

    override fun setDataView(binding: ItemNewsBinding, data: NewsData, position: Int) {
        binding.tvNewsTitle.text = data.title
        binding.tvNewsSummary.text = data.summary
        // The listener is set again on every bind, so it always carries the row's current position
        // and item.
        binding.root.setOnClickListener {
            sendOnClick(it, position, data)
        }
    }
}
