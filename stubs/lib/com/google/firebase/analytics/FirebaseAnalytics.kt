// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no package
// registry here serves. The app only names the type (MainPresenter); it calls no member.
package com.google.firebase.analytics

class FirebaseAnalytics private constructor()
