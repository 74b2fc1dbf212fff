package blog

/** The blog, local-government and opening-hour data, under the name the home screen imports. */
typealias BlogRepository = app.repository.BlogRepository
