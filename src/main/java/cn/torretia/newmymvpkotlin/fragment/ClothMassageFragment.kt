/*
 * Reads the bundled news.json on the main thread each time the view is created and parses it with
 * Gson into NewsData items for the list. A tap opens ContentFastionActivity with the item's url as
 * its first positional extra.
 */
package cn.torretia.newmymvpkotlin.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import cn.torretia.newmymvpkotlin.activity.ContentFastionActivity
import cn.torretia.newmymvpkotlin.adapter.NewsAdapter
import cn.torretia.newmymvpkotlin.data.NewsData
import cn.torretia.newmymvpkotlin.databinding.FragmentClothMassageBinding
import cn.torretia.newmymvpkotlin.myinterface.ItemDataOnClickCustom
import com.google.gson.Gson

/**
 * 时尚资讯：列表来自应用自带的 news.json，点击打开详情页
 */
class ClothMassageFragment : BaseFragment<FragmentClothMassageBinding>() {

    override fun initData() {
        // A missing asset throws here and stops view creation.
        val json = requireContext().assets.open("news.json").bufferedReader().use { it.readText() }
        // The JSON must be a top-level array of objects with title, summary and url fields.
        val newsList = Gson().fromJson(json, Array<NewsData>::class.java).toMutableList()
        binding.rvNewsList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvNewsList.adapter = NewsAdapter(newsList, ItemDataOnClickCustom { v, position, data ->
            startActivity(ContentFastionActivity::class.java, data.url)
        })
    }
}
