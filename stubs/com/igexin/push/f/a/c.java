// Stand-in for class c of the GeTui push library (package com.igexin.push.f.a): a plain class
// so that the library fragment d.java, which holds a reference to one, compiles.
package com.igexin.push.f.a;

class c {
}
