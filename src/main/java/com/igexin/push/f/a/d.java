/*
 * Holds an owner reference of type c, a boolean flag and a byte array, each set once by the
 * constructor.
 */
package com.igexin.push.f.a;

class d {
    final c cl;
    boolean a;
    byte[] b;

    public d(c owner, boolean flag, byte[] data) {
        cl = owner;
        this.a = flag;
        this.b = data;
    }
}
