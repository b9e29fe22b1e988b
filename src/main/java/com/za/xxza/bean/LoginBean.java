/*
 * Login response: a status code, an error message and data holding the session token, the user's
 * points and the profile. Role, photo path, company name and the two city fields have setters
 * while the other fields do not, so only those can be changed on the in-memory object after login.
 */
package com.za.xxza.bean;

public class LoginBean {

    private String code;
    private String errMsg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The session token is kept as received; this model does not store or refresh it.
         */
        private String token;
        /**
         * The point total comes with login and is not updated by this class.
         */
        private int userPoint;
        private LoginUserBean loginUser;

        public String getToken() {
            return token;
        }

        public int getUserPoint() {
            return userPoint;
        }

        public LoginUserBean getLoginUser() {
            return loginUser;
        }

        public static class LoginUserBean {

            private int id;
            private int role;//0企业主要负责人 1安全管理人员 2特种作业人员 3一般从业人员 4政府监管人员
            private int isAudit;//1已审核
            private String userName;
            private String cellPhone;
            private String idCard;
            private String photoPath;
            private String companyName;
            private String companyPhone;
            private String companyAdminName;
            private int cityId;
            private String cityName;

            public int getId() {
                return id;
            }

            public int getRole() {
                return role;
            }

            /**
             * Changes only this in-memory copy; nothing here sends it to the server.
             */
            public void setRole(int role) {
                this.role = role;
            }

            public int getIsAudit() {
                return isAudit;
            }

            public String getUserName() {
                return userName;
            }

            public String getCellPhone() {
                return cellPhone;
            }

            public String getIdCard() {
                return idCard;
            }

            public String getPhotoPath() {
                return photoPath;
            }

            /**
             * Only the in-memory photo path changes; the image itself is not touched.
             */
            public void setPhotoPath(String photoPath) {
                this.photoPath = photoPath;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getCompanyPhone() {
                return companyPhone;
            }

            public String getCompanyAdminName() {
                return companyAdminName;
            }

            public int getCityId() {
                return cityId;
            }

            /**
             * cityId and cityName have separate setters, and changing one does not change the
             * other, so callers must set both to keep them consistent.
             */
            public void setCityId(int cityId) {
                this.cityId = cityId;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }
        }
    }
}
