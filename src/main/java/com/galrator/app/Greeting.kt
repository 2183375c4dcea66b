/*
 * Builds a greeting from the platform name, which is looked up once per Greeting instance.
 */
package com.galrator.app

class Greeting {
    private val platform: Platform = getPlatform()

    fun greet(): String = sayHello(platform.name)
}
