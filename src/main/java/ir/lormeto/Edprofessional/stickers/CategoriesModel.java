/*
 * Read-only holder that pairs a category's display name, an icon resource id and its
 * StickerCategoriesType; StickerPGAdapter reads the name and icon to build each tab.
 */
package ir.lormeto.Edprofessional.stickers;

public class CategoriesModel
{
    private String mToolName;
    private int mToolIcon;
    private StickerCategoriesType mToolType;

    public CategoriesModel(String mToolName, int mToolIcon, StickerCategoriesType mToolType) {
        this.mToolName = mToolName;
        this.mToolIcon = mToolIcon;
        this.mToolType = mToolType;
    }

    public String getmToolName() {
        return mToolName;
    }

    public int getmToolIcon() {
        return mToolIcon;
    }

    public StickerCategoriesType getmToolType() {
        return mToolType;
    }
}
