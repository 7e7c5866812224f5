/*
 * Ten fixed constants that tag each CategoriesModel entry.
 */
package ir.lormeto.Edprofessional.stickers;

public enum StickerCategoriesType
{
    ONE , TWO , THREE , FOUR , FIVE , SIX , SEVEN , EIGHT , NINE , TEN
}
