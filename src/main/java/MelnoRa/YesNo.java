/*
 * Two-valued enum with the constants YES and NO.
 */
package MelnoRa;

enum YesNo
{
  YES,  NO;
}
