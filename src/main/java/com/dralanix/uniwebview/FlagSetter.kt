/*
 * Function object that, when invoked, writes its stored flag into a.o.b.c.
 */
package com.dralanix.uniwebview

class FlagSetter(val flag: Boolean) : () -> Unit {
    override fun invoke() {
        a.o.b.c = flag
    }
}
