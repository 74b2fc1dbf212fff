package injection

/** The qualifier a view model is looked up under (Koin's). */
typealias ViewModelQualifier = org.koin.core.qualifier.Qualifier
