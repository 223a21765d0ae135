/*
 * Body for ApiService.getPaihaoList, holding the empresa id, fendian id, shijian and shujuku as
 * private strings behind plain getters and setters. Gson, the converter Login's Retrofit uses,
 * serializes fields rather than getters. The JSON keys are therefore these lowercase field names,
 * unlike the capitalized public fields of most other request classes, and renaming a field changes
 * the key the server receives.
 */
package com.example.myapplication.ViewHolder;

public class PaihaoRequest {

        private String empresaid;
        private String fendianid;
        private String shijian;
        private String shujuku;

        // 构造函数
        public PaihaoRequest(String empresaid, String fendianid, String shijian, String shujuku) {
            this.empresaid = empresaid;
            this.fendianid = fendianid;
            this.shijian = shijian;
            this.shujuku = shujuku;
        }

        // Getters and Setters
        public String getEmpresaid() {
            return empresaid;
        }

        public void setEmpresaid(String empresaid) {
            this.empresaid = empresaid;
        }

        public String getFendianid() {
            return fendianid;
        }

        public void setFendianid(String fendianid) {
            this.fendianid = fendianid;
        }

        public String getShijian() {
            return shijian;
        }

        public void setShijian(String shijian) {
            this.shijian = shijian;
        }

        public String getShujuku() {
            return shujuku;
        }

        public void setShujuku(String shujuku) {
            this.shujuku = shujuku;
        }
    }
