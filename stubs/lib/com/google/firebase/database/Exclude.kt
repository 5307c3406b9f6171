// Stand-in for Firebase Realtime Database's @Exclude (com.google.firebase:firebase-database),
// which no package registry here serves. The stand-in database does not read it.
package com.google.firebase.database

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude
