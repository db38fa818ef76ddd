// Stands in for OneTimeWorkRequestBuilder of androidx.work:work-runtime-ktx (the Kotlin extensions
// of WorkManager), which is not in the build's offline repository; work-runtime itself is served.
package androidx.work

/** A OneTimeWorkRequest.Builder for the worker class [W]. */
inline fun <reified W : ListenableWorker> OneTimeWorkRequestBuilder() = OneTimeWorkRequest.Builder(W::class.java)
