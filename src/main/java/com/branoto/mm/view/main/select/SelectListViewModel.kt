/*
 * Loads the city list for SelectListActivity from a bundled JSON asset off the main thread and
 * delivers it to the presenter on the main thread. It also maps plain names to City objects.
 */
package com.branoto.mm.view.main.select

import android.content.res.AssetManager

import com.google.gson.reflect.TypeToken
import com.branoto.mm.helper.local.json_entity.City
import com.branoto.mm.helper.local.json_entity.SortCity
import com.branoto.mm.helper.utils.GsonUtil
import com.branoto.mm.viewmodel.BaseViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.InputStreamReader

class SelectListViewModel(private val presenter: SelectListPresenter) : BaseViewModel() {
    fun getLocalCities(assetManager: AssetManager) {
        val compositeDisposable = this.compositeDisposable
        val disposable = Observable.create<List<SortCity>> {
            val stringBuilder = StringBuilder()
            // The anonymous TypeToken subclass keeps the List<SortCity> generic type for Gson
            // despite erasure.
            val listSortCityType = object : TypeToken<List<SortCity>>() {

            }.type
            val bufferedReader =
                BufferedReader(InputStreamReader(assetManager.open("sort_cities.json")))

            var line: String? = ""
            // use closes the reader even if reading throws, and the lines are joined without
            // separators.
            bufferedReader.use {
                do {
                    line = bufferedReader.readLine()
                    line?.let { stringBuilder.append(line) }
                } while (line != null)
            }
            val json = stringBuilder.toString()
            val cities: List<SortCity> = GsonUtil.fromJson(json, listSortCityType)
            // Emits one list and then completes, so injectCities runs once per call.
            it.onNext(cities)
            it.onComplete()
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                presenter.injectCities(it)
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Keeps input order, and an empty list gives an empty result.
     */
    fun getCitiesFromListString(strings: List<String>): List<City> {
        val result: MutableList<City> = ArrayList()
        strings.forEach {
            result.add(City(it))
        }
        return result
    }
}
