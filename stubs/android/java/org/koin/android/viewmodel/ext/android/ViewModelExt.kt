/*
 * Stand-in for org.koin.android.viewmodel.ext.android (koin-android-viewmodel 2.0.1, whose served
 * build uses android.arch/support types). A shim that delegates to the androidx build,
 * io.insert-koin:koin-androidx-viewmodel 2.0.1 (package org.koin.androidx.viewmodel). Only the members
 * the callers in src/main/java use. Kotlin, because the callers use the inline reified forms.
 */
package org.koin.android.viewmodel.ext.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ext.android.sharedViewModel as androidxSharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel as androidxViewModel

/** A ViewModel of this owner, created by Koin on first use. */
inline fun <reified T : ViewModel> LifecycleOwner.viewModel(
    qualifier: Qualifier? = null,
    noinline parameters: (() -> DefinitionParameters)? = null
): Lazy<T> = androidxViewModel(T::class, qualifier, parameters)

/** A ViewModel of the fragment's activity (shared by its fragments), created by Koin on first use. */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    qualifier: Qualifier? = null,
    noinline from: () -> ViewModelStoreOwner = { activity as ViewModelStoreOwner },
    noinline parameters: (() -> DefinitionParameters)? = null
): Lazy<T> = androidxSharedViewModel(T::class, qualifier, from, parameters)
