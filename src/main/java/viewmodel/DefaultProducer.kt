package viewmodel

import android.os.Bundle
import org.koin.androidx.viewmodel.scope.emptyState

/** The saved-state producer that the view model lookups pass: Koin's empty state. */
object DefaultProducer {
    @JvmField
    val INSTANCE: () -> Bundle = emptyState()
}
