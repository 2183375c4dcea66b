/*
 * Declares an empty class with no members or behavior.
 */
package com.galrator.app

class `AppKt$$ExternalSyntheticBackport0`
