package preferences

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(sharedPreferences: SharedPreferences, context: Context)
