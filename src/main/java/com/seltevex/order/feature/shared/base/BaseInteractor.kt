/*
 * Empty class that declares only the type and has no members.
 */
package com.seltevex.order.feature.shared.base

class BaseInteractor
