/*
 * Holds one shared static final instance of e, created when the class initializes.
 */
package com.igexin.push.f.b;

class f {

    static final e cm = new e();

}
