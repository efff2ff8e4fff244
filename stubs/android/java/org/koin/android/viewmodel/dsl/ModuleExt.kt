/*
 * Stand-in for org.koin.android.viewmodel.dsl (koin-android-viewmodel 2.0.1, whose served build uses
 * android.arch/support types). A shim that delegates to the androidx build,
 * io.insert-koin:koin-androidx-viewmodel 2.0.1 (package org.koin.androidx.viewmodel). Only the members
 * the callers in src/main/java use. Kotlin, because the callers use the inline reified form.
 */
package org.koin.android.viewmodel.dsl

import androidx.lifecycle.ViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.androidx.viewmodel.dsl.viewModel as androidxViewModel

/** Declares a ViewModel definition in the module. */
inline fun <reified T : ViewModel> Module.viewModel(
    qualifier: Qualifier? = null,
    override: Boolean = false,
    noinline definition: Scope.(DefinitionParameters) -> T
): BeanDefinition<T> = androidxViewModel(qualifier, override, definition)
