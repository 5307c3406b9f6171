/*
 * Passes login, token lookup, saving of the login response and the associate call straight to one
 * MainRepository, returning its Single results as they are, with no scheduling or mapping added
 * here.
 */
package com.seltevex.order.feature.main

import android.app.Activity
import android.content.Context
import android.view.View

import com.seltevex.order.database.room.AppDatabase
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.model.request.LoginRequest
import com.seltevex.order.feature.shared.model.response.LoginResponse
import com.seltevex.order.feature.shared.repository.MainRepository

import io.reactivex.Single

class MainInteractor {
    /**
     * Each MainInteractor creates its own repository instead of receiving one.
     */
    private val mainRepository = MainRepository()

    fun doLogin(loginRequest: LoginRequest): Single<LoginResponse> {
        return mainRepository.doLogin(loginRequest)
    }

    /**
     * All arguments go to the repository as given, including the nullable database and context.
     */
    fun getToken(appDatabase: AppDatabase?, context: Context?, eventLogs: EventLogs, activity: Activity, txvView: View, eventValue: String): Single<String> {
        return mainRepository.getToken(appDatabase, context, eventLogs, activity, txvView, eventValue)
    }

    fun saveloginResponseToDb(loginResponse: LoginResponse, appDatabase: AppDatabase?): Single<LoginResponse> {
        return mainRepository.saveLoginResponseToDb(loginResponse, appDatabase)
    }

    /**
     * The repository takes warehouseId before accessToken, so the order is swapped when
     * forwarding.
     */
    fun associateApiCall(accessToken: String, warehouseId: Int, context: Context?): Single<String> {
        return mainRepository.associateApiCall(warehouseId, accessToken, context)
    }
}
