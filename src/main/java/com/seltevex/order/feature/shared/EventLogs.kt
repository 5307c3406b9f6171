/*
 * Wraps the event analytics client behind one shared EventLogs instance. The CreateEvent client is
 * built lazily and cached, and the screen and identify calls stamp the user id stored in
 * preferences onto it.
 */
package com.seltevex.order.feature.shared

import android.app.Activity
import android.view.View
import com.seltevex.order.utils.util.PreferenceUtils
import com.ralbelor.eventanalysis.feature.eventPost.CreateEvent

class EventLogs {
    companion object {
        /**
         * Created on the first getInstance call and kept for the whole process after that.
         */
        private var eventLogs: EventLogs? = null
        fun getInstance(): EventLogs {
            if (eventLogs == null) {
                eventLogs = EventLogs()
            }

            return eventLogs as EventLogs
        }
    }

    private var createEvent: CreateEvent? = null

    /**
     * The first Activity passed in builds the client. Later calls return that same client whatever
     * Activity they pass.
     */
    fun getCreateEvent(activity: Activity): CreateEvent {
        if (createEvent == null) {
            createEvent = CreateEvent(activity, "YOUR_EVENT_APP_ID")
        }
        return createEvent!!
    }

    /**
     * A null createEventData makes both the user id and post calls do nothing. The user id is read
     * again from preferences on every call.
     */
    fun screenEvent(createEventData: CreateEvent?, screenName: String, activity: Activity, view: View, eventValue: String) {
        createEventData?.setUserId(PreferenceUtils.getUserId(activity.applicationContext).toString())
        createEventData?.postEvent(screenName, eventValue, view)
    }

    fun userIdentify(createEventData: CreateEvent?, activity: Activity) {
        createEventData?.userIdentity(PreferenceUtils.getUserId(activity.applicationContext).toString())
    }


}
