package com.raltero.door.receiver;

import java.util.List;

/**
 * 门禁SDK回调的空实现，开门控制器按需覆盖
 */
public class EmptyLeCallback implements com.e.a.d.a_2 {

    /** Doors found by the scan. */
    @Override
    public void a(List<com.e.a.c.b.b_2> devices) {
    }

    /** The SDK is ready to scan. */
    @Override
    public void e() {
    }

    /** The door refused the open. */
    @Override
    public void f() {
    }

    /** The door opened. */
    @Override
    public void d() {
    }

    /** The scan failed. */
    @Override
    public void a(int resultCode) {
    }

    /** The connection failed. */
    @Override
    public void b(int resultCode) {
    }
}
