package com.wellavio.SinarLife.eventbus

import com.wellavio.SinarLife.model.Article

/**
 * Posted on the EventBus when an article card or slide is tapped; the host opens the article.
 */
class ArticleListingClicked {
    var article: Article? = null
}
