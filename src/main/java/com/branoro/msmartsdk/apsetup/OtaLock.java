package com.branoro.msmartsdk.apsetup;

/** The lock DeviceOtaManager makes its one instance under. */
final class OtaLock {
}
