package com.zenvara.wallet.ble.holder

/** The offline transfer's stages, in order. */
enum class HolderDataTransferStage { RECEIVING_KEY, SENDING_KEY, RECEIVING_REQUEST, SENDING_RESPONSE }
