// Stand-in for class e of the GeTui push library (package com.igexin.push.f.b): a plain class
// so that the library fragment f.java, which creates one, compiles.
package com.igexin.push.f.b;

class e {
}
