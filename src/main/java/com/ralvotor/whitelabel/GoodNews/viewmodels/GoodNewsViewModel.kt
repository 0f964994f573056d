/*
 * Holds the news story list for the UI and hands every action to a GoodNewsRepository. The
 * repository is built with this model's posts LiveData and also supplies the current page and the
 * query-exhausted flags that the two getters read.
 */
package com.ralvotor.whitelabel.GoodNews.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ralvotor.whitelabel.GoodNews.repository.GoodNewsRepository
import com.ralvotor.whitelabel.entity.NewsStory

class GoodNewsViewModel(application: Application) : AndroidViewModel(application) {
    var posts: MutableLiveData<List<NewsStory>>? = MutableLiveData()
    var goodNewsRepository: GoodNewsRepository? = GoodNewsRepository(application, posts)

    fun retriveGoodNewsPosts(isCategory: Boolean, categoryId: String?, page: Int) {
        // Reassigns posts to whatever the repository returns; anything already observing the
        // earlier posts object stays attached to that object.
        posts = goodNewsRepository?.retrieveGoodNewsStories(isCategory, categoryId, page)
    }

    fun markNewsAsNotGoodNews(story: NewsStory) {
        goodNewsRepository?.markNewsAsNotGoodNews(story)
    }

    /**
     * Read from the repository on each access; it yields null whenever goodNewsRepository is null.
     */
    val currentPageValue: MutableLiveData<Int>?
        get() = goodNewsRepository?.currentPage

    val isQueryExhausted: MutableLiveData<Boolean>?
        get() = goodNewsRepository?.mIsQueryExhausted

}
