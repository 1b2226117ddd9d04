/*
 * Declares the Koin singletons: the backend client and the WeChat wrapper read their settings from
 * the manifest meta-data, and the repository and presenter receive their dependencies by type
 * through get().
 */
package q7

import android.content.Context
import android.content.pm.PackageManager
import auth.AuthPresenter
import n6.PrivacyRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import wechat.WxApiWrapper

fun networkModule(): Module = module {
    // A missing backend_url becomes an empty string, so the client is still created but every call
    // then fails on a malformed URL.
    single { BackendClient(androidContext().setting("backend_url").orEmpty()) }
    // A missing wechat_app_id is passed on as null, and WxApiWrapper only fails once api is first
    // read.
    single { WxApiWrapper(androidContext(), androidContext().setting("wechat_app_id")) }
}

fun domainModule(): Module = module {
    // Each get() resolves by the parameter's type, here SharedPreferences and then BackendClient,
    // so storageModule and networkModule must be loaded as well.
    single { PrivacyRepository(get(), get()) }
}

fun viewModelModule(): Module = module {
    single { AuthPresenter(get(), get()) }
}

fun storageModule(): Module = module {
    single { androidContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE) }
}

/**
 * A setting from the manifest's meta-data, or null when the manifest does not give it.
 */
private fun Context.setting(name: String): String? =
    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        .metaData?.getString(name)
