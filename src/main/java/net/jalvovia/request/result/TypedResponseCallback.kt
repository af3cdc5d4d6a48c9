/*
 * Adds a type parameter D to CaptchaCallback but no members.
 */
package net.jalvovia.request.result

import net.jalvovia.request.CaptchaCallback

interface TypedResponseCallback<D> : CaptchaCallback
