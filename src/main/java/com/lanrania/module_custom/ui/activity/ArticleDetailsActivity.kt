/*
 * Shows one article in a web view. start puts a JSON string under the "json" extra; initView
 * parses it with GsonUtils into an ArticleEntityItem, shows its title in the header and loads its
 * url. The back icon only finishes the activity, and initData has nothing to load.
 */
package com.lanrania.module_custom.ui.activity

import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.GsonUtils
import com.lanrania.lib_base.activity.BaseActivity
import com.lanrania.module_custom.databinding.ActivityArticleDetailsLayoutBinding
import com.lanrania.module_custom.entity.ArticleEntityItem

class ArticleDetailsActivity : BaseActivity<ActivityArticleDetailsLayoutBinding>() {
    override fun createViewBinding(): ActivityArticleDetailsLayoutBinding {
        return ActivityArticleDetailsLayoutBinding.inflate(layoutInflater)
    }

    override fun initView() {
        applyWhiteStatusBarWithDarkIcons(Color.WHITE)
        binding.ivBack.setOnClickListener {
           finish()
        }
        // This key must match the one start writes; the whole JSON string is the only data the
        // screen receives.
        val json = intent.getStringExtra("json")
        val itemEntity = GsonUtils.fromJson(json, ArticleEntityItem::class.java)
        binding.tvTitle.text = itemEntity.title
        binding.webView.loadUrl(itemEntity.url)
    }

    override fun initData() {
    }

    companion object {
        fun start(activity: FragmentActivity, json: String) {
            activity.startActivity(Intent(activity, ArticleDetailsActivity::class.java).putExtra("json", json))
        }
    }

}
