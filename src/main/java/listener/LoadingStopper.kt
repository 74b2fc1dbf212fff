package listener

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Receives the FCM registration token when Firebase has it. */
class LoadingStopper : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) Log.d("FCM", "token " + task.result) else Log.w("FCM", "no token", task.exception)
    }
}
