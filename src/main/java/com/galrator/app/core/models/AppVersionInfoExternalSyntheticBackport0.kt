/*
 * Declares an empty class with no members or behavior.
 */
package com.galrator.app.core.models

class `AppVersionInfo$$ExternalSyntheticBackport0`
