package com.ralbelor.eventanalysis.feature.askpermission

/**
 * The request an ErrorCallback is told about (an AskPermission).
 */
interface PermissionInterface
