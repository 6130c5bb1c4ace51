package network

import android.content.Context
import logging.SLog

class NetworkClient(context: Context, sLog: SLog)
