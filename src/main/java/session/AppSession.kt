package session

import android.content.Context
import android.content.SharedPreferences

class AppSession(context: Context, sharedPreferences: SharedPreferences)
