/*
 * Empty abstract base for repositories; it declares no members.
 */
package com.ralbelor.eventanalysis.base

abstract class BaseRepository() {

}
